public final class FontRegistrar
{
	public FontRegistrar()
	{
		Engine.register(7, 5, Engine.app.session);
		Engine.register(13, 5, Engine.app.session);

		Engine.register(9, 6, Engine.app.session);
		Engine.register(10, 6, Engine.app.session);
		Engine.register(14, 6, Engine.app.session);
	}
}
