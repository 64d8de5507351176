/**
 * On enter, loads a camera and creates eight rotors of types 0 to 7. Each rotor is attached to the
 * owner and added to the container. Every other lifecycle hook does nothing.
 */
public class RotorGroup extends ClipGroup
{
	public CameraState group;
	public Rotor[] rotors = null;
	
	public void onEnter(ContainerNode container)
	{
		group = Engine.loadCamera(2523213);
		rotors = new Rotor[8];
		
		for (int i = 0; i < 8; i++)
			rotors[i] = null;
		
		for (int i = 0; i < 8; i++)
		{
			rotors[i] = new Rotor(i);
			Engine.attach(owner, rotors[i]);
			container.add(rotors[i]);
		}
		
		Engine.setRotorMode(0, this);
	}

	public void onPause() { }
	public void onResume() { }
	public void onFocus() {}
	public void onBlur() {}
	public void onDispose() {}
	public void onExit() {}
	public void onUpdate() {}
	public void onMove(int time, int delta) { }
}
