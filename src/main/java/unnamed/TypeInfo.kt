package unnamed

import java.lang.reflect.Type
import kotlin.reflect.KClass
import kotlin.reflect.KType

/**
 * Holds a class, its Java reflection type and its Kotlin type, with value equality over all three.
 */
class TypeInfo(
    reifiedType: Type,
    type: KClass<*>,
    kotlinType: KType
) {
    val type: KClass<*> = type
    val reifiedType: Type = reifiedType
    val kotlinType: KType? = kotlinType

    override fun toString(): String {
        return "TypeInfo(type=$type, reifiedType=$reifiedType, kotlinType=$kotlinType)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TypeInfo) return false
        if (type != other.type) return false
        if (reifiedType != other.reifiedType) return false
        if (kotlinType != other.kotlinType) return false
        return true
    }

    /**
     * Combines the same three fields that equals compares, using the 31 multiplier; a null
     * kotlinType counts as 0.
     */
    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + reifiedType.hashCode()
        result = 31 * result + (kotlinType?.hashCode() ?: 0)
        return result
    }
}
