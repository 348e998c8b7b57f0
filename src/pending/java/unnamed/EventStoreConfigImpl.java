/*
 * Holds five event-store limits in final fields: the storage size cap, the load batch size, the
 * critical-section entry timeout, the event clean-up age and the blob size per row. Getters return
 * the values unchanged. Equality, hashing and the text form cover all five, and equality compares
 * against any EventStoreConfig through its getters.
 */
package unnamed;

public final class EventStoreConfigImpl extends EventStoreConfig {
    public final long maxStorageSizeInBytes;
    public final int loadBatchSize;
    public final int criticalSectionEnterTimeoutMs;
    public final long eventCleanUpAge;
    public final int maxBlobByteSizePerRow;

    public EventStoreConfigImpl(long maxStorageSizeInBytes, int loadBatchSize, int criticalSectionEnterTimeoutMs, long eventCleanUpAge, int maxBlobByteSizePerRow) {
        this.maxStorageSizeInBytes = maxStorageSizeInBytes;
        this.loadBatchSize = loadBatchSize;
        this.criticalSectionEnterTimeoutMs = criticalSectionEnterTimeoutMs;
        this.eventCleanUpAge = eventCleanUpAge;
        this.maxBlobByteSizePerRow = maxBlobByteSizePerRow;
    }

    @Override // unnamed.EventStoreConfig
    public final int getCriticalSectionEnterTimeoutMs() {
        return this.criticalSectionEnterTimeoutMs;
    }

    @Override // unnamed.EventStoreConfig
    public final long getEventCleanUpAge() {
        return this.eventCleanUpAge;
    }

    @Override // unnamed.EventStoreConfig
    public final int getLoadBatchSize() {
        return this.loadBatchSize;
    }

    @Override // unnamed.EventStoreConfig
    public final int getMaxBlobByteSizePerRow() {
        return this.maxBlobByteSizePerRow;
    }

    @Override // unnamed.EventStoreConfig
    public final long getMaxStorageSizeInBytes() {
        return this.maxStorageSizeInBytes;
    }

    /**
     * Compares all five values with == against any EventStoreConfig, so an instance of another
     * subclass whose getters return the same numbers counts as equal.
     */
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof EventStoreConfig) {
            EventStoreConfig eventStoreConfig = (EventStoreConfig) obj;
            if (this.maxStorageSizeInBytes == eventStoreConfig.getMaxStorageSizeInBytes() && this.loadBatchSize == eventStoreConfig.getLoadBatchSize() && this.criticalSectionEnterTimeoutMs == eventStoreConfig.getCriticalSectionEnterTimeoutMs() && this.eventCleanUpAge == eventStoreConfig.getEventCleanUpAge() && this.maxBlobByteSizePerRow == eventStoreConfig.getMaxBlobByteSizePerRow()) {
                return true;
            }
        }
        return false;
    }

    public final int hashCode() {
        // Each long is folded to an int by XORing its high 32 bits into its low 32 bits before it
        // enters the chain, so values that differ only in their upper half still hash differently.
        long size = this.maxStorageSizeInBytes;
        // Starts with the folded storage size XOR 1000003. Each later field multiplies the running
        // value by 1000003 and XORs the field in, in declaration order. Int overflow wraps, which
        // hashing tolerates.
        int hashCode = ((((((((((int) (size ^ (size >>> 32))) ^ 1000003) * 1000003) ^ this.loadBatchSize) * 1000003) ^ this.criticalSectionEnterTimeoutMs) * 1000003) ^ ((int) (this.eventCleanUpAge ^ (this.eventCleanUpAge >>> 32)))) * 1000003) ^ this.maxBlobByteSizePerRow;
        return hashCode;
    }

    public final String toString() {
        // The first four fields and the last label are appended here; ToStringFormatter.format
        // receives the builder, the final value and the closing brace to finish the text.
        return ToStringFormatter.format(StringBuilders.of("EventStoreConfig{maxStorageSizeInBytes=").append(this.maxStorageSizeInBytes).append(", loadBatchSize=").append(this.loadBatchSize)
                .append(", criticalSectionEnterTimeoutMs=").append(this.criticalSectionEnterTimeoutMs).append(", eventCleanUpAge=").append(this.eventCleanUpAge)
                .append(", maxBlobByteSizePerRow="), this.maxBlobByteSizePerRow, "}");
    }
}
