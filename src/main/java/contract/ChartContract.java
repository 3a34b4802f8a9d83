package contract;

/**
 * Marks a document part that holds a chart (chart.ChartPartBase).
 */
public interface ChartContract {
}
