public class World
{
}
