package event

import app.weight.ConfigSource

/**
 * Where a caller's biz events go; PrivacyOfficer's log methods write to its source and do
 * nothing for a null sink.
 */
class EventSink(@JvmField val source: ConfigSource)
