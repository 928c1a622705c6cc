package android.databinding;

/**
 * What the data binding compiler generates for the app: the mapper that DataBindingUtil loads,
 * merging the app's own mapper (which adds the library adapters' mapper).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.selrito.photo.mixer.DataBinderMapperImpl());
  }
}
