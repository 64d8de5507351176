import javax.microedition.media.Player;

/**
 * The audio player: the MIDP player of the sound last played (null when none or no file) and the
 * linked sound bank.
 */
public class SoundPlayer
{
	public Player player;
	// id of the sound in player, -1 = none
	public int id = -1;
	/**
	 * The linked sound bank, held apart from the current player.
	 */
	public CameraState bank;
}
