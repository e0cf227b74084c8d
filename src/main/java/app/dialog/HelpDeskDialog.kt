/*
 * Collects company, mobile and email through a form and hands them to the listener, which both
 * buttons cast to KnowYourDomainSubmitter. Any listener passed in must therefore be of that type.
 * Cancel submits three empty strings. Submit validates the fields in a fixed order and calls
 * submitDomain with company, mobile and email in that order only when all of them pass.
 */
package app.dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import androidx.appcompat.widget.AppCompatEditText
import app.login.KnowYourDomainSubmitter
import app.util.AppUtils
import com.norsalor.altmessenger.R

class HelpDeskDialog(context: Context,
                     val listener: HelpDeskListener)
    : AlertDialog(context) {

    interface HelpDeskListener {
        fun submitDomain(domain: String, employeeName: String, cxNo: String)
    }
    
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_help_desk)
        // A transparent window background lets the layout's own background and shape show instead
        // of the default dialog frame.
        window!!.decorView.setBackgroundResource(android.R.color.transparent)
        // Cancel reuses the submit callback with empty strings, so the receiver must treat empty
        // values as a dismissal.
        findViewById<Button>(R.id.btnCancel).setOnClickListener { (listener as KnowYourDomainSubmitter).submitDomain(
            "", "", "") }
        findViewById<Button>(R.id.btnSubmit).setOnClickListener {
            val edtCompany = findViewById<AppCompatEditText>(R.id.edtCompany)
            // Company and email are trimmed, but mobile is not, so surrounding spaces reach the
            // phone validator as typed.
            val company = edtCompany.text.toString().trim()
            val edtMobile = findViewById<AppCompatEditText>(R.id.edtMobile)
            val mobile = edtMobile.text.toString()
            val edtEmailId = findViewById<AppCompatEditText>(R.id.edtEmailId)
            val email = edtEmailId.text.toString().trim()
            var valid = true
            // The checks are nested, so only the first invalid field gets an error and focus.
            // Fields after it are not checked and keep any error shown earlier. Each check clears
            // its field's error only when it passes.
            if (TextUtils.isEmpty(company)) {
                edtCompany.error = context.getString(R.string.error_empty_org)
                edtCompany.requestFocus()
                valid = false
            } else {
                edtCompany.error = null
                if (TextUtils.isEmpty(mobile)) {
                    edtMobile.error = context.getString(R.string.error_empty_mobile)
                    edtMobile.requestFocus()
                    valid = false
                } else {
                    edtMobile.error = null
                    if (!AppUtils.isValidPhoneNumber(mobile)) {
                        edtMobile.error = context.getString(R.string.not_a_valid_mobile)
                        edtMobile.requestFocus()
                        valid = false
                    } else {
                        edtMobile.error = null
                        if (TextUtils.isEmpty(email)) {
                            edtEmailId.error = context.getString(R.string.error_empty_email)
                            edtEmailId.requestFocus()
                            valid = false
                        } else {
                            edtEmailId.requestFocus()
                            if (AppUtils.isValidEmail(email)) {
                                edtEmailId.requestFocus()
                            } else {
                                edtEmailId.error = context.getString(R.string.not_a_valid_email)
                                edtEmailId.requestFocus()
                                valid = false
                            }
                        }
                    }
                }
            }
            // Nothing is submitted and the dialog stays open while any check fails.
            if (valid) {
                (listener as KnowYourDomainSubmitter).submitDomain(company, mobile, email)
            }
        }
    }
}
