package com.melsaro.rum.engine.common.utils.externalization;

import com.melsaro.rum.engine.common.sharedobjects.RUMObjectFactory;

import java.io.Externalizable;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Writes and reads RUM objects as members of other externalized objects.
 * <p>
 * A member is written as a boolean telling whether it is present, followed by its own externalized form;
 * it is read back into a new object created by {@link RUMObjectFactory} for the given type, so a null member
 * is read back as null.
 */
public class ExternalizerHelper
{
	public static void writeExternalRUMObject(Externalizable obj, ObjectOutput out) throws IOException
	{
		out.writeBoolean(obj != null);
		if (obj != null)
			obj.writeExternal(out);
	}

	public static Externalizable readExternalRUMObject(ObjectInput in, int type) throws IOException, ClassNotFoundException
	{
		if (!in.readBoolean())
			return null;

		Externalizable obj = RUMObjectFactory.createRUMObject(type);
		if (obj == null)
			throw new InvalidClassException("Unknown RUM object type " + type);
		obj.readExternal(in);
		return obj;
	}
}
