/*
 * Pairs an optional section with a field; equality compares both by reference, so two mappings are
 * equal only when they hold the very same objects, and hashCode stays consistent with that.
 */
package app.capi

class SectionFieldMapping(val section: CustomEventSection?, val field: CustomEventField) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is SectionFieldMapping) {
            return false
        }
        if (section !== other.section) {
            return false
        }
        return field === other.field
    }

    override fun hashCode(): Int {
        var result = section?.hashCode() ?: 0
        result = 31 * result + field.hashCode()
        return result
    }

    override fun toString(): String {
        return "SectionCustomEventFieldMapping(section=$section, field=$field)"
    }
}
