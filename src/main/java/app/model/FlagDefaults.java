package app.model;

/**
 * Has no fields, so its instances differ only by identity.
 */
public final class FlagDefaults
{
	public FlagDefaults()
	{
		Boolean.valueOf(false);
		Boolean.valueOf(true);
	}
}
