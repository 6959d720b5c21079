/*
 * Checks data's stored preferences on Robolectric's application: the launch counter, the SMS sort
 * clauses by list position, the stored SMS id list, and that a non-numeric converter type fails
 * when read back.
 */
package com.daltavia.free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataTest {
	/**
	 * Built directly rather than through getInstance, so each test gets its own object over a
	 * fresh Robolectric application.
	 */
	private final data prefs = new data(RuntimeEnvironment.getApplication());

	@Test
	public void launchCounterStartsAtOne() {
		assertEquals(1, prefs.intro());
		assertEquals(2, prefs.intro());
		assertEquals(2, prefs.count());
	}

	@Test
	public void sortClausesGiveEmptyForUnknownPositions() {
		assertEquals("date desc", prefs.get_sms_sort(0));
		assertEquals("date asc", prefs.get_sms_sort(1));
		assertEquals("", prefs.get_sms_sort(2));
		assertEquals("msg_count desc", prefs.get_sms_sort_conv(1));
		assertEquals("msg_count asc", prefs.get_sms_sort_conv(2));
		assertEquals("date asc", prefs.get_sms_sort_conv(3));
		assertEquals("", prefs.get_sms_sort_conv(4));
	}

	@Test
	public void smsIdsReadBackAsStored() {
		// Before anything is stored, the id list reads back as one empty string, not as an empty
		// array.
		assertArrayEquals(new String[] { "" }, prefs.get_sms_ids());
		prefs.set_sms_ids(Arrays.asList(3, 7));
		assertArrayEquals(new String[] { "3", "7" }, prefs.get_sms_ids());
	}

	@Test(expected = NumberFormatException.class)
	public void nonNumericConverterTypeThrows() {
		prefs.set_converter_type("pdf");
		prefs.get_converter_type();
	}
}
