public class Table
{
}
