public class ArrayMember
{
}
