/*
 * Converts a power figure given as text into an integer 100 times a logarithmic value. First the
 * unit is normalised to mW, dBm or uV/m, then the algorithm applies its adjustment. ERP and EIRP
 * subtract 400 at the end, while Conducted and V do not. Unsupported units, algorithms or V
 * distances raise ConversionException, and a non-numeric value fails in Float.parseFloat.
 */
package pelbero.regulatory2;

/**
 * Converts power values to raw power values based on the unit and algorithm.
 */
public abstract class PowerConverter {
    public static int convertPower(String value, String unit, String algo) {
        float parseFloat = Float.parseFloat(value);
        // W becomes mW and skips the other unit checks, whatever the algorithm.
        if ("W".equals(unit)) {
            parseFloat *= 1000.0f;
        } else if ("V".equals(algo)) {
            // mV/m is scaled by 1000 and renamed to uV/m, so both spellings reach the distance
            // check.
            if (unit.startsWith("mV/m@")) {
                unit = unit.replaceFirst("m", "u");
                parseFloat *= 1000.0f;
            }
            // The number between @ and the final m must be 3; an empty one, as in uV/m@m, passes.
            if (unit.startsWith("uV/m@") && unit.endsWith("m")) {
                String substring = unit.substring(5, unit.length() - 1);
                if (!substring.isEmpty()) {
                    int parseInt;
                    try {
                        parseInt = Integer.parseInt(substring);
                    } catch (NumberFormatException ignored) {
                        throw new ConversionException("Cannot get distance from " + unit);
                    }
                    if (3 != parseInt) {
                        throw new ConversionException("Not support distance " + parseInt + " of unit " + unit);
                    }
                }
            }
        } else if (!"mW".equals(unit) && !"dBm".equals(unit)) {
            throw new ConversionException("Invalid unit: " + unit);
        }
        switch (algo) {
            case "V":
                // Example: 1000 uV/m gives 20 × 3 - 99.2 = -39.2, returned as -3920.
                return Math.round((((float) (Math.log10(parseFloat) * 20.0d)) - 95.2f - 4.0f) * 100.0f);
            case "ERP":
                if ("dBm".equals(unit)) {
                    parseFloat += 2.15f;
                } else {
                    parseFloat *= 1.64f;
                }
                break;
            case "EIRP":
                break;
            case "Conducted":
                if ("dBm".equals(unit)) {
                    return Math.round(parseFloat * 100.0f);
                }
                return (int) Math.round(Math.log10(parseFloat) * 10.0d * 100.0d);
            default:
                throw new ConversionException("Invalid algo: " + algo);
        }
        // Example: ERP with 1 W is 1640 mW after the 1.64 factor, log10 gives 3.2148, so raw is
        // 3215 and the result is 2815. EIRP with 30 dBm gives 3000 - 400 = 2600.
        int raw;
        if ("dBm".equals(unit)) {
            raw = (int) (parseFloat * 100.0f);
        } else {
            raw = (int) Math.round(Math.log10(parseFloat) * 10.0d * 100.0d);
        }
        return raw - 400;
    }
}
