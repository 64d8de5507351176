public class GbPool
{
}
