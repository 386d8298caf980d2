package rfid.filter;

/**
 * This interface defines the accepts() method declaration for both HopCountFilter and FrequencyListFilter classes.
 */
public interface RuleFilter
{
  /**
   * Filters differ on a null context: FrequencyListFilter accepts it, HopCountFilter rejects it.
   */
  boolean accepts(RadioContext context);
}
