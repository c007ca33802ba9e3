// Stand-in for the closed graph library behind the map views: hints for an incremental layout run.
package yguard.A.G.C;

public class G
{
}
