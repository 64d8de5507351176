/**
 * The audio player.
 */
public class SoundPlayer
{
}
