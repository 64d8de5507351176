public class TextRef
{
}
