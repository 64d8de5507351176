public final class FontRegistrar
{
	public FontRegistrar()
	{
		Engine.register(7, 5, Engine.context.screen);
		Engine.register(13, 5, Engine.context.screen);

		Engine.register(9, 6, Engine.context.screen);
		Engine.register(10, 6, Engine.context.screen);
		Engine.register(14, 6, Engine.context.screen);
	}
}
