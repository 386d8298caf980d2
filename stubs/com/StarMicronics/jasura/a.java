// Stand-in for a class of the Star Micronics printer SDK (com.StarMicronics.jasura, a vendor SDK
// that no registry serves; the shrinker named it "a"). CDadosCarregados only holds it as a field type.
package com.StarMicronics.jasura;

public class a
{
}
