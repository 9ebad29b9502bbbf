/*
 * Singleton function object that returns a new LocalStore on each call.
 */
package app.trace

import app.storage.LocalStore

object DefaultInstanceFactory: () -> LocalStore {

    override operator fun invoke() = LocalStore()

}
