// Stand-in for the host platform (navigator/workspace, configuration window, dialogs, audit log), which cannot be had.
package pnm.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import pnm.util.OperationHandlerIfc;

/**
 * The host's navigator window: the workspace (a desktop for internal frames), the list of
 * operations on the left (double click or Enter picks one) and a status bar at the bottom.
 * Closing it disposes it and ends the program once its window listeners have run.
 */
public class Navigator extends JFrame {

	private final JDesktopPane m_desktop = new JDesktopPane();
	private final DefaultListModel<String> m_operationNames = new DefaultListModel<String>();
	/** The handler of each operation, at the index of its name in m_operationNames. */
	private final List<OperationHandlerIfc> m_handlers = new ArrayList<OperationHandlerIfc>();
	private final JList<String> m_operations = new JList<String>(m_operationNames);
	private final JLabel m_statusBar = new JLabel(" ");

	public Navigator() {
		super("Navigator");
		JScrollPane operations = new JScrollPane(m_operations);
		operations.setPreferredSize(new Dimension(200, 0));
		m_statusBar.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		getContentPane().add(operations, BorderLayout.WEST);
		getContentPane().add(m_desktop, BorderLayout.CENTER);
		getContentPane().add(m_statusBar, BorderLayout.SOUTH);

		m_operations.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					pickOperation();
				}
			}
		});
		m_operations.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "pick");
		m_operations.getActionMap().put("pick", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				pickOperation();
			}
		});

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				// Later, so that every other listener of this event runs first.
				SwingUtilities.invokeLater(() -> System.exit(0));
			}
		});
		setSize(1024, 768);
	}

	/**
	 * Adds operations to the list; picking one calls handler.operationSelected(name, this).
	 */
	public void addOperations(OperationHandlerIfc handler, String... names) {
		for (String name : names) {
			m_operationNames.addElement(name);
			m_handlers.add(handler);
		}
	}

	/**
	 * Puts the frame on the desktop (once; again after it was closed), shows it (de-iconified),
	 * brings it to the front and selects it.
	 * The title names the workspace entry; the frame keeps its own title.
	 */
	public void updateWorkspace(JInternalFrame frame, String title) {
		if (frame.getParent() != m_desktop) {
			m_desktop.add(frame);
		}
		if (frame.isClosed()) {
			// A frame closed before is being opened again.
			try {
				frame.setClosed(false);
			} catch (PropertyVetoException e) {
				// Never vetoed when opening.
			}
		}
		frame.setVisible(true);
		try {
			if (frame.isIcon()) {
				frame.setIcon(false);
			}
			frame.moveToFront();
			frame.setSelected(true);
		} catch (PropertyVetoException e) {
			// The frame stays where it is.
		}
	}

	public void setStatusText(String text) {
		// An empty label has no height: a blank keeps the bar in place.
		String shown = text == null || text.isEmpty() ? " " : text;
		if (SwingUtilities.isEventDispatchThread()) {
			m_statusBar.setText(shown);
		} else {
			SwingUtilities.invokeLater(() -> m_statusBar.setText(shown));
		}
	}

	public JDesktopPane getDesktop() {
		return m_desktop;
	}

	private void pickOperation() {
		int index = m_operations.getSelectedIndex();
		if (index >= 0) {
			m_handlers.get(index).operationSelected(m_operationNames.get(index), this);
		}
	}
}
