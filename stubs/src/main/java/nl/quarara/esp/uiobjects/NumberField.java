// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

/** Stand-in for the UI host: a whole-number input with an optional range. */
public class NumberField extends Field
{
    private static final long serialVersionUID = 1L;

    private Long minValue;
    private boolean minInclusive;
    private Long maxValue;
    private boolean maxInclusive;

    public NumberField(String labelText, int length, boolean signed)
    {
        super(labelText, "number");
        this.length = length;
    }

    public NumberField(String labelText, long value, int length)
    {
        super(labelText, "number");
        this.length = length;
        setValue(value);
    }

    public void setValue(int value)
    {
        this.value = String.valueOf(value);
    }

    public void setValue(long value)
    {
        this.value = String.valueOf(value);
    }

    public int getIntValue()
    {
        return (int) getLongValue();
    }

    public long getLongValue()
    {
        if (value == null || value.trim().length() == 0)
            return 0;
        return Long.parseLong(value.trim());
    }

    public void setMinValue(long minValue, boolean inclusive)
    {
        this.minValue = minValue;
        this.minInclusive = inclusive;
    }

    public void setMaxValue(long maxValue, boolean inclusive)
    {
        this.maxValue = maxValue;
        this.maxInclusive = inclusive;
    }

    public void validate() throws Exception
    {
        super.validate();
        if (value == null || value.trim().length() == 0)
            return;
        long number;
        try
        {
            number = getLongValue();
        }
        catch (NumberFormatException e)
        {
            invalid = true;
            throw new UserErrorMessage("not_a_number", getLabelCode());
        }
        if (minValue != null && (minInclusive ? number < minValue : number <= minValue))
        {
            invalid = true;
            throw new UserErrorMessage("value_too_low", getLabelCode());
        }
        if (maxValue != null && (maxInclusive ? number > maxValue : number >= maxValue))
        {
            invalid = true;
            throw new UserErrorMessage("value_too_high", getLabelCode());
        }
    }
}
