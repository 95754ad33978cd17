package unnamed;

/**
 * TransTaskCallback under the name TransferItemListener implements.
 */
public interface ItemActionListener extends TransTaskCallback {
}
