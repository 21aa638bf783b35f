package app.diagram;

import com.talvitec.model.core2.Template;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * The kinds of data the editors copy and paste, each with its flavor.
 */
public final class TransferFormats {
	/** A template copied from the template list, pasted into the open one. */
	public static final TransferFormats template = new TransferFormats(Template.class);

	public final DataFlavor flavor;

	private TransferFormats(Class<?> type) {
		// The class parameter makes type the representation class, so flavors of different types
		// are not equal; the local-object MIME type limits transfers to this JVM.
		flavor = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=" + type.getName(), type.getSimpleName());
	}

	public Transferable transferable(Object data) {
		return new Transferable() {
			@Override
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { flavor };
			}

			@Override
			public boolean isDataFlavorSupported(DataFlavor f) {
				return flavor.equals(f);
			}

			@Override
			public Object getTransferData(DataFlavor f) throws UnsupportedFlavorException {
				if (!flavor.equals(f))
					throw new UnsupportedFlavorException(f);
				// The given object itself is returned, so what is pasted is the object that was
				// copied.
				return data;
			}
		};
	}
}
