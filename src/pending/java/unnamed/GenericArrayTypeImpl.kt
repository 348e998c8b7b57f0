/*
 * Reflection array type for an element type, named as that type's string plus brackets.
 */
package unnamed

import java.lang.reflect.GenericArrayType
import java.lang.reflect.Type

class GenericArrayTypeImpl(val elementType: Type) : GenericArrayType, Type {
    override fun getGenericComponentType(): Type = elementType

    /**
     * Equality looks only at the component type, so this matches any GenericArrayType with an
     * equal one.
     */
    override fun equals(other: Any?): Boolean {
        return other is GenericArrayType && elementType == other.genericComponentType
    }

    override fun getTypeName(): String = "${TypeMapper.typeToString(elementType)}[]"

    override fun hashCode(): Int = elementType.hashCode()

    override fun toString(): String = typeName
}
