/*
 * Guava predicate whose tag picks the test: tag 0 checks a Map.Entry and tag 1 a String through
 * NullFilteringHeadersMap, and any other tag checks a String through HttpDataSource.a.
 */
package androidx.media3.datasource;

import com.google.common.base.Predicate;

import java.util.Map;

public final class c implements Predicate {
  public final int a;

  public c(int i) {
    this.a = i;
  }

  @Override // com.google.common.base.Predicate
  public final boolean apply(Object obj) {
    switch (this.a) {
      case 0:
          return DefaultHttpDataSource.NullFilteringHeadersMap.w((Map.Entry) obj);
      case 1:
          return DefaultHttpDataSource.NullFilteringHeadersMap.x((String) obj);
      default:
          return HttpDataSource.a((String) obj);
    }
  }
}
