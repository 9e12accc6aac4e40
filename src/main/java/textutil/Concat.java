package textutil;

/** Another name of com.shared.text.helpers.StringHelpers. */
public class Concat extends com.shared.text.helpers.StringHelpers {}
