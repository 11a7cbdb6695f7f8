/*
 * Merges exactly one mapper, the vmnovel module's generated one.
 */
package androidx.databinding;

/** The app's mappers, as DataBindingUtil finds them. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.zalratec.vmnovel.DataBinderMapperImpl());
    }
}
