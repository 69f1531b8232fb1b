/*
 * Describes transaction content: a content type, base64url content, and optional PNG display
 * characteristics. Instances come from the Builder or from JSON, and both paths run validate
 * before returning. Validate needs a non-empty type and content that decodes to at least one byte,
 * and it validates the characteristics only when they are present. Parse failures become
 * IllegalArgumentException; failed field checks throw IllegalStateException.
 */
package com.samsung.sds.fido.uaf.message.common;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.io.BaseEncoding;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.metadata.statement.DisplayPngCharacteristicsDescriptor;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;

public class Transaction implements Message
{
	private final String contentType;
	private final String content;
	/**
	 * Optional: may stay null, in which case validate skips it; toString does not include it.
	 */
	private final DisplayPngCharacteristicsDescriptor tcDisplayPNGCharacteristics;

	private Transaction(Builder builder)
	{
		contentType = builder.contentType;
		content = builder.content;
		tcDisplayPNGCharacteristics = builder.tcDisplayPNGCharacteristics;
	}

	public static Builder newBuilder(String contentType, String content)
	{
		return new Builder(contentType, content);
	}

	public static Transaction fromJson(String json)
	{
		Transaction transaction;
		// The caught parsing exceptions and a null result all surface as IllegalArgumentException,
		// before any field check runs.
		try
		{
			transaction = GsonHelper.fromJson(json, Transaction.class);
		}
		catch (JsonSyntaxException jse)
		{
			throw new IllegalArgumentException(jse);
		}
		catch (NullPointerException npe)
		{
			throw new IllegalArgumentException(npe);
		}
		catch (ClassCastException cce)
		{
			throw new IllegalArgumentException(cce);
		}
		catch (JsonIOException jioe)
		{
			throw new IllegalArgumentException(jioe);
		}

		checkArgument(null != transaction, "gson.fromJson() return NULL");

		transaction.validate();

		return transaction;
	}
	
	public String getContentType()
	{
		return contentType;
	}
	
	public String getContent()
	{
		return content;
	}

	public DisplayPngCharacteristicsDescriptor getTcDisplayPngCharacteristics()
	{
		return tcDisplayPNGCharacteristics;
	}

	@Override
	public String toJson()
	{
		return GsonHelper.toJson(this);
	}

	@Override
	public void validate()
	{
		checkState(null != contentType, "contentType is NULL");
		checkState(!contentType.isEmpty(), "contentType is EMPTY");

		checkState(null != content, "content is NULL");
		checkState(!content.isEmpty(), "content is EMPTY");

		try
		{
			byte[] rawContent = BaseEncoding.base64Url().decode(content);
			// The checkState here throws IllegalStateException, which the IllegalArgumentException
			// catch below does not intercept, so a too-short result keeps its own message while
			// undecodable text is reported as not base64url.
			checkState(1 <= rawContent.length, "Length of decoded content is smaller than 1(%d)", rawContent.length);
		}
		catch (IllegalArgumentException iae)
		{
			throw new IllegalStateException("content is NOT encoded as base64url");
		}

		if (null != tcDisplayPNGCharacteristics)
		{
			tcDisplayPNGCharacteristics.validate();
		}
	}

	@Override
	public String toString()
	{
		return "Transaction{" + 
				"contentType='" + contentType + '\'' + 
				", content='" + content + '\'' + 
				'}';
	}

	public static final class Builder implements Message.Builder
	{
		private final String contentType;
		private final String content;
		private DisplayPngCharacteristicsDescriptor tcDisplayPNGCharacteristics;
		
		/**
		 * Content type and content are the required inputs; they are checked only when build calls
		 * validate.
		 */
		private Builder(String contentType, String content)
		{
			this.contentType = contentType;
			this.content = content;
		}

		/**
		 * Returns the same builder so it can be chained before build; passing null leaves the
		 * field unset.
		 */
		public Builder setTcDisplayPngCharacteristics(DisplayPngCharacteristicsDescriptor tcDisplayPNGCharacteristics)
		{
			this.tcDisplayPNGCharacteristics = tcDisplayPNGCharacteristics;
			return this;
		}

		@Override
		public Transaction build()
		{
			Transaction transaction = new Transaction(this);
			transaction.validate();
			return transaction;
		}
	}
}
