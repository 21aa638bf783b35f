package app.diagram;

/**
 * Element table whose kinds are the ElementKind values.
 */
public final class TypedElementArray extends IndexedFlagTable
{
    public TypedElementArray()
    {
        kinds = ElementKind.valuesCopy();
    }

    /**
     * The upper bits of flags hold the kind ordinal: 0x30005 >> 16 is 3, which is EXPONENTIALRATE.
     */
    @Override
    public final Enum kindAt(int i)
    {
        return kinds[flags[i] >> 16];
    }
}
