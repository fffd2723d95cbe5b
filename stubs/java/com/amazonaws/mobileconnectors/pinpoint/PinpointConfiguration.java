// Stand-in for AWS Pinpoint's PinpointConfiguration.
package com.amazonaws.mobileconnectors.pinpoint;

import android.content.Context;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobile.config.AWSConfiguration;

public class PinpointConfiguration {

    final Context context;

    // Credentials and AWS settings serve the real service, which is not here.
    public PinpointConfiguration(Context context, AWSCredentialsProvider credentialsProvider,
                                 AWSConfiguration awsConfiguration) {
        this.context = context;
    }
}
