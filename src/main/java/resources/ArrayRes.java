package resources;

import org.britedor.mspa.console.R;

// Android array resource ids (R.array values).
public final class ArrayRes {
    public static final int datacenters = R.array.datacenters;
}
