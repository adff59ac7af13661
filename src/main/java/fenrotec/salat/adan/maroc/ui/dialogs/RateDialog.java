package fenrotec.salat.adan.maroc.ui.dialogs;

/**
 * The rating prompt's states, stored under rate_state_key.
 */
public class RateDialog {
    public static final String later_state = "later";
}
