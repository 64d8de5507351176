/**
 * Registering in the constructor means these five handlers are added to the app session each time
 * an instance is created.
 */
public final class FontRegistrar
{
	public FontRegistrar()
	{
		Engine.registerHandler(7, 5, Engine.app.session);
		Engine.registerHandler(13, 5, Engine.app.session);

		Engine.registerHandler(9, 6, Engine.app.session);
		Engine.registerHandler(10, 6, Engine.app.session);
		Engine.registerHandler(14, 6, Engine.app.session);
	}
}
