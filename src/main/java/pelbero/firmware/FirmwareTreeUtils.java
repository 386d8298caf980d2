package pelbero.firmware;

import java.util.Iterator;

/**
 * Generic firmware tree utilities.
 */
public abstract class FirmwareTreeUtils {

    /**
     * Callback that visitAll runs once per node, always on a parent before its children.
     */
    public interface NodeVisitor {
        void visit(FirmwareInfo node);
    }

    /**
     * Recursively finds a node by type starting from the given root.
     */
    private static FirmwareInfo findNodeInSubtree(FirmwareInfo root, FirmwareType target) {
        // Depth-first: a matching node is returned before its children are searched. The first
        // match in child order wins.
        if (root.getType() == target) {
            return root;
        } else {
            Iterator iter = root.getChildren().iterator();
            while (iter.hasNext()) {
                FirmwareInfo child = (FirmwareInfo) iter.next();
                FirmwareInfo found = findNodeInSubtree(child, target);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }
    }

    /**
     * Searches all root entries for a node of the given type.
     */
    public static FirmwareInfo findNodeInTree(FirmwareCatalog catalog, FirmwareType type) {
        // Roots are searched in catalog order. Returns null when no node has the type, including
        // for an empty catalog.
        Iterator iter = catalog.getEntries().iterator();
        while (iter.hasNext()) {
            FirmwareInfo info = (FirmwareInfo) iter.next();
            FirmwareInfo found = findNodeInSubtree(info, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Recursively visits a node and all its descendants.
     */
    private static void visitSubtree(FirmwareInfo root, NodeVisitor visitor) {
        // The visitor sees a node before any of its descendants. Recursion depth grows with tree
        // depth.
        visitor.visit(root);
        Iterator iter = root.getChildren().iterator();
        while (iter.hasNext()) {
            FirmwareInfo child = (FirmwareInfo) iter.next();
            visitSubtree(child, visitor);
        }
    }

    /**
     * Visits every node in the catalog tree.
     */
    public static void visitAll(FirmwareCatalog catalog, NodeVisitor visitor) {
        Iterator iter = catalog.getEntries().iterator();
        while (iter.hasNext()) {
            FirmwareInfo root = (FirmwareInfo) iter.next();
            visitSubtree(root, visitor);
        }
    }
}
