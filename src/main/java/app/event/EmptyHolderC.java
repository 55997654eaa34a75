package app.event;

/**
 * A final class with no members; its instances carry no data.
 */
public final class EmptyHolderC {
}
