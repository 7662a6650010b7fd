/*
 * Stands in for the app store's billing service that buying cloud quota goes through, which this
 * project does not have: every purchase answers unpaid.
 */
package standin;

public class Billing
{
	/** Buys the product for the cloud account; true only when paid. */
	public static boolean purchase(String account, String product)
	{
		return false;
	}
}
