/*
 * Message builder whose both constructors start from the default JobMessage instance.
 */
package unnamed;

public final class DefaultJob extends MessageBuilder implements MessageOrBuilder {
    public DefaultJob() {
        super(JobMessage.getDefaultInstance());
    }

    public DefaultJob(int i) {
        super(JobMessage.getDefaultInstance());
    }
}
