package pelbero.handles;

/**
 * Called only by CDadosCarregados.releaseResources; no code in the tree registers a handle in it,
 * so closeAll has nothing to close.
 */
public class OpenHandles
{
	public static void closeAll()
	{
	}
}
