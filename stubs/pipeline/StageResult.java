// Stand-in for an unidentified library pipeline result passed through TaskDispatcher's default apply; only the type is used.
package pipeline;

public class StageResult {
}
