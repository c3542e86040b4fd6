/*
 * Pins the form validators: each check returns null on valid input or a fixed message constant,
 * and firstError returns the first non-null result in argument order, so a form shows one problem
 * at a time.
 */
package net.alvorix.app.ui

import net.alvorix.app.ui.FieldValidators as V
import kotlin.test.*

class FieldValidatorsTest {

    @Test
    fun formBlocksOnFirstError() {
        // The empty optional email passes, so the domain with no dot in the third check is the
        // first failure.
        val err = V.firstError(V.required("Acme", "Company name"), V.emailIfPresent(""), V.email("a@b"), V.date("2024-01-01"))
        assertEquals(V.EMAIL_MESSAGE, err)
        // A blank value counts as missing, and the label goes into the message.
        assertEquals("Name is required.", V.required(" ", "Name"))
    }

    @Test
    fun emailShapes() {
        assertEquals(listOf(null, null), listOf(" a@b.co ", "a@b.c").map { V.email(it) })
        // Covers a missing local part, a doubled @, a domain with no dot or with a dot at either
        // end, and inner whitespace.
        for (bad in listOf("", "@b.co", "a@@b.co", "a@bc", "a@.bc", "a@bc.", "a b@c.de", "a@b.")) {
            assertEquals(V.EMAIL_MESSAGE, V.email(bad), bad)
        }
        assertNull(V.emailIfPresent("  "))
    }

    @Test
    fun phoneMoneyDateAndNumberRules() {
        assertNull(V.phoneIfPresent("+1 (555) 123-4567"))
        assertEquals(listOf(V.PHONE_MESSAGE, V.PHONE_MESSAGE, V.PHONE_MESSAGE), listOf("555-12", "555-1234x", "1".repeat(16)).map { V.phoneIfPresent(it) })
        assertNull(V.phoneIfPresent(""))

        assertEquals(listOf(null, null), listOf("$1,250.00", "$ 50").map { V.positiveMoney(it) })
        assertEquals(listOf(V.POSITIVE_MONEY_MESSAGE, V.POSITIVE_MONEY_MESSAGE, V.MONEY_MESSAGE), listOf("", "-5", "abc").map { V.positiveMoney(it) })
        assertEquals(listOf(null, V.POSITIVE_MONEY_MESSAGE), listOf("", "0").map { V.positiveMoneyIfPresent(it) })

        assertNull(V.date("2000-02-29"))
        for (bad in listOf("", "1900-02-29", "2024-04-31", "2024-4-01", "2024-13-01", "2024-00-10")) {
            assertEquals(V.DATE_MESSAGE, V.date(bad), bad)
        }
        assertNull(V.dateIfPresent(""))
        // Negatives pass and decimals fail; eleven digits, past Int range, fail too.
        assertEquals(listOf(null, V.NUMBER_MESSAGE, V.NUMBER_MESSAGE, null), listOf("-5", "1.5", "99999999999", "").map { V.wholeNumberIfPresent(it) })
    }
}
