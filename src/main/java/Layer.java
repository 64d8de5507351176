public class Layer
{
}
