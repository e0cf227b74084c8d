/*
 * Subscriber for ContactDetail streams that adds nothing to SilentDisposableObserver.
 */
package app.connection

import com.norsalor.altmessenger.data.entity.ContactDetail

class ContactDetailObserver : SilentDisposableObserver<ContactDetail>()
