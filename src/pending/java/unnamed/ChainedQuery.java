/*
 * Keeps a chain of query-building calls on this subclass by casting each result of the QueryBase
 * operations back to ChainedQuery. Most methods simply delegate to the superclass. lock sets the
 * inherited locked flag itself and returns the receiver, and filter goes through applyFilter
 * instead of the superclass filter.
 */
package unnamed;

public final class ChainedQuery extends QueryBase
{
    @Override
    public final ChainedQuery apply(Query<?> query)
    {
        // The cast throws ClassCastException if the superclass hands back a query that is not a
        // ChainedQuery; every cast below carries the same rule.
        return (ChainedQuery)super.apply(query);
    }

    @Override
    public final Query autoCopy()
    {
        return (ChainedQuery)super.autoCopy();
    }

    @Override
    public final Query copy()
    {
        return (ChainedQuery)super.copy();
    }

    @Override
    public final Object clone()
    {
        // Answers clone with the same result that copy() produces.
        return (ChainedQuery)super.copy();
    }

    @Override
    public final Query ofType(Class cls)
    {
        return (ChainedQuery)super.ofType(cls);
    }

    @Override
    public final Query withCriteria(Criteria criteria)
    {
        return (ChainedQuery)super.withCriteria(criteria);
    }

    @Override
    public final Query withOrder(Order2 order)
    {
        return (ChainedQuery)super.withOrder(order);
    }

    @Override
    public final Query lock()
    {
        // Returns this same instance rather than a new query, so it is the receiver itself that
        // gets locked.
        locked = true;
        return this;
    }

    @Override
    public final Query distinct()
    {
        return (ChainedQuery)super.distinct();
    }

    @Override
    public final Query nested()
    {
        return (ChainedQuery)super.nested();
    }

    @Override
    public final Query flatten()
    {
        return (ChainedQuery)super.flatten();
    }

    @Override
    public final Query limit(int i, int j)
    {
        return (ChainedQuery)super.limit(i, j);
    }

    @Override
    public final Query project(Projection projection)
    {
        return (ChainedQuery)super.project(projection);
    }

    @Override
    public final Query set(Field2 field, Object obj)
    {
        return (ChainedQuery)super.set(field, obj);
    }

    @Override
    public final Query sort(Sort sort)
    {
        return (ChainedQuery)super.sort(sort);
    }

    @Override
    public final Query uncached()
    {
        return (ChainedQuery)super.uncached();
    }

    @Override
    public final Query filter(Filter filter)
    {
        // Calls applyFilter with true as its second argument rather than super.filter.
        return (ChainedQuery)applyFilter(filter, true);
    }

    @Override
    public final Query pooled()
    {
        return (ChainedQuery)super.pooled();
    }
}
