/*
 * Mutable tree node filled by the parsers: containers hold children, leaves hold a data range.
 */
package pelbero.firmware;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelbero.verify.Stage;

class FirmwareNode {
    public final List children = new ArrayList();
    public final Map properties = new HashMap();
    public DataRange range;
    public Stage verifier;
    public FirmwareType type;
}
