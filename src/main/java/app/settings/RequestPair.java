/*
 * Immutable pairing of a GraphRequest with an arbitrary payload object, both kept exactly as
 * passed.
 */
package app.settings;

import com.facebook.GraphRequest;

public final class RequestPair {
   public final GraphRequest request;
   public final Object payload;

   public RequestPair(GraphRequest request, Object payload) {
      this.request = request;
      this.payload = payload;
   }

}
