/*
 * OkHttp interceptor that signs each outgoing request with AWS Signature Version 4. It copies the
 * request's URL, query parameters, method and body into an AWS DefaultRequest, and AWS4Signer adds
 * the signature headers. Those headers are then copied onto a rebuilt OkHttp request, which is
 * passed down the chain. Each instance configures its signer once with a service name and region.
 */
package com.galtedor.ninenine.cloud;

import com.amazonaws.DefaultRequest;
import com.amazonaws.auth.AWS4Signer;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.http.HttpMethodName;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class SigningInterceptor implements Interceptor {

  private final AWSCredentialsProvider credentialsProvider;
  private final AWS4Signer signer;
  private final String serviceName;

  public SigningInterceptor(AWSCredentialsProvider credentialsProvider) {
    // The defaults target the API Gateway service name "execute-api" in us-east-1.
    this(credentialsProvider, "execute-api", "us-east-1");
  }

  public SigningInterceptor(AWSCredentialsProvider credentialsProvider,
                            String serviceName, String region) {
    this.credentialsProvider = credentialsProvider;
    this.serviceName = serviceName;
    this.signer = new AWS4Signer();
    signer.setServiceName(serviceName);
    signer.setRegionName(region);
  }

  /**
   * The request builder and the signing endpoint get the same slash-terminated URL, so the path
   * that is signed is the path that is sent.
   */
  private HttpUrl applyUrl(Request.Builder requestBuilder, DefaultRequest defaultRequest, HttpUrl url) {
    HttpUrl result = ensureTrailingSlash(requestBuilder, url);
    defaultRequest.setEndpoint(result.uri());
    return result;
  }

  /**
   * Adds a trailing '/' to the URL if there isn't one.
   */
  private HttpUrl ensureTrailingSlash(Request.Builder requestBuilder, HttpUrl url) {
    // OkHttp always has at least one path segment (the root path is one empty segment), so
    // pathSize() - 1 is a valid index. Example: /v1/items has last segment "items" and becomes
    // /v1/items/, while /v1/items/ already ends in an empty segment and is kept.
    List<String> pathSegments = url.pathSegments();
    String lastPathSegment = pathSegments.get(url.pathSize() - 1);
    if (!lastPathSegment.isEmpty()) {
      url = url.newBuilder().addPathSegment("").build();
      // update the request builder with the new URL
      requestBuilder.url(url);
    }
    return url;
  }

  private Request signRequest(Request originalRequest) throws IOException {
    Request.Builder requestBuilder = originalRequest.newBuilder();
    // Endpoint, parameters, method and body must all be set before sign, because the signature
    // covers them. Headers are copied only after signing, so that they include what the signer
    // added.
    DefaultRequest defaultRequest = new DefaultRequest(serviceName);
    HttpUrl url = applyUrl(requestBuilder, defaultRequest, originalRequest.url());
    copyQueryParameters(defaultRequest, url);
    setHttpMethod(defaultRequest, originalRequest.method());
    setRequestBody(defaultRequest, originalRequest.body());
    signer.sign(defaultRequest, credentialsProvider.getCredentials());
    copyHeaders(requestBuilder, defaultRequest.getHeaders());
    return requestBuilder.build();
  }

  private void setHttpMethod(DefaultRequest defaultRequest, String method) {
    // valueOf throws IllegalArgumentException for a method name that HttpMethodName does not
    // define.
    defaultRequest.setHttpMethod(HttpMethodName.valueOf(method));
  }

  private void copyQueryParameters(DefaultRequest defaultRequest, HttpUrl url) {
    // queryParameter returns the first value for a name, so a repeated parameter such as a=1&a=2
    // contributes only "1".
    Set<String> parameterNames = url.queryParameterNames();
    for (String name : parameterNames) {
      defaultRequest.addParameter(name, url.queryParameter(name));
    }
  }

  private void setRequestBody(DefaultRequest defaultRequest, RequestBody body) throws IOException {
    if (body != null) {
      // The body is written into a Buffer, and those bytes become the signed content; the original
      // RequestBody is still what the rebuilt request sends.
      Buffer buffer = new Buffer();
      body.writeTo(buffer);
      defaultRequest.setContent(new ByteArrayInputStream(buffer.readByteArray()));
      defaultRequest.addHeader("Content-Length", String.valueOf(body.contentLength()));
      buffer.close();
    }
  }

  private void copyHeaders(Request.Builder requestBuilder, Map<String, String> headers) {
    for (Map.Entry<String, String> headerEntry : headers.entrySet()) {
      // header() replaces any existing value with the same name rather than adding a second one.
      requestBuilder.header(headerEntry.getKey(), headerEntry.getValue());
    }
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    // Every request that passes through is signed, and getCredentials() runs on the calling thread
    // each time.
    Request request = chain.request();
    Request signedRequest = signRequest(request);
    return chain.proceed(signedRequest);
  }

}
