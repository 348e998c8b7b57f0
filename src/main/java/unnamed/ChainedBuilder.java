/*
 * Declares two setters that each return a ChainedBuilder, so calls can be chained.
 */
package unnamed;

public interface ChainedBuilder {
    ChainedBuilder withFlag(boolean bool);

    ChainedBuilder withName(String str);
}
