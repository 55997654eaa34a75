// Stand-in for Fabric's Kit base class (io.fabric.sdk.android, not served here): a kit handed to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
