package unnamed

// Удобные расширения для конвертации
interface CoordinateMapper {
    fun Long.convertToScreen(): Long
    fun Long.convertToLocal(): Long
}
