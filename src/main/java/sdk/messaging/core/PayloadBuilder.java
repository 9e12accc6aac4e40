package sdk.messaging.core;

/**
 * Another name of app.push.core.PayloadBuilder.
 */
public class PayloadBuilder extends app.push.core.PayloadBuilder {}
