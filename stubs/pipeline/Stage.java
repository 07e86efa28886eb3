// Stand-in for an unidentified library pipeline stage; only the type is used.
package pipeline;

public class Stage {
}
