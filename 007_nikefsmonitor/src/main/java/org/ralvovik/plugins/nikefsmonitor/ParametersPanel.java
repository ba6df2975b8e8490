/*
 * Swing panel that shows three NikeFS2 settings, swap file size, block size and shadow map number,
 * each with a text field and a Set button, plus an Unblock button. The fields are filled from the
 * monitor when the panel is built. Each Set button parses its field, clamps the number to a fixed
 * range and passes it to the monitor or its file system.
 */
package org.ralvovik.plugins.nikefsmonitor;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ParametersPanel extends JPanel {

	private static final long serialVersionUID = -142555414698435676L;

	private NikeFSMonitor monitor;

	private JLabel swapLabel;
	private JLabel blockLabel;
	private JLabel shadowLabel;

	private JTextField swapField;
	private JTextField blockField;
	private JTextField shadowField;

	private JButton swapButton;
	private JButton blockButton;
	private JButton shadowButton;
	private JButton unblockButton;
	
	/**
	 * Set once the user confirms the shadow map warning; it lives only as long as this panel, so a
	 * new panel asks again.
	 */
	private boolean isWarningGiven;

	public ParametersPanel(NikeFSMonitor monitor) {
		this.monitor = monitor;
		this.isWarningGiven = false;
		this.init();
	}

	private void init() {
		// Centered flow with 5 px horizontal and no vertical gap; components are added as label,
		// field, button for each setting, in that order.
		setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));

		this.swapLabel = new JLabel("    Swap file size:");
		this.blockLabel = new JLabel("    Block size:");
		this.shadowLabel = new JLabel("    Shadow map number:");

		this.swapField = new JTextField("?");
		this.blockField = new JTextField("?");
		this.shadowField = new JTextField("?");

		this.swapButton = new JButton("Set");
		this.swapButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				applyNewSwap();
			}
		});

		this.blockButton = new JButton("Set");
		this.blockButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				applyNewBlock();
			}
		});

		this.shadowButton = new JButton("Set");
		this.shadowButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				applyNewShadow();
			}
		});
		
		this.unblockButton = new JButton("Unblock");
		this.unblockButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				tryUnblock();
			}
		});

		Dimension d = new Dimension(70, 20);

		this.swapField.setPreferredSize(d);
		this.blockField.setPreferredSize(d);
		this.shadowField.setPreferredSize(d);

		this.swapButton.setPreferredSize(d);
		this.blockButton.setPreferredSize(d);
		this.shadowButton.setPreferredSize(d);
		this.unblockButton.setPreferredSize(d);

		this.add(this.swapLabel);
		this.add(this.swapField);
		this.add(this.swapButton);

		this.add(this.blockLabel);
		this.add(this.blockField);
		this.add(this.blockButton);

		this.add(this.shadowLabel);
		this.add(this.shadowField);
		this.add(this.shadowButton);
		this.add(this.unblockButton);

		// Must run last because it writes into the text fields created above.
		this.refresh();
	}

	/**
	 * When called from the button this runs on the Swing event thread, so that is the thread the
	 * stopper inside restartAccessMonitor interrupts.
	 */
	public void tryUnblock() {
		this.monitor.restartAccessMonitor();
	}

	public void applyNewSwap() {
		// Empty or non-numeric text is reported to the user and nothing is applied.
		int bytes;
		try {
			bytes = Integer.parseInt(this.swapField.getText().trim());
		} catch (NumberFormatException e) {
			showInvalidNumber(this.swapField.getText());
			return;
		}
		// Raised to at least 16 MiB: "1000" becomes 16777216, while any larger int passes
		// unchanged.
		bytes = Math.max(bytes, 16 * 1024 * 1024);
		bytes = Math.min(bytes, Integer.MAX_VALUE);

		this.monitor.getVirtualFileSystem().setSwapFileSize(bytes);
	}

	public void applyNewBlock() {
		int bytes;
		try {
			bytes = Integer.parseInt(this.blockField.getText().trim());
		} catch (NumberFormatException e) {
			showInvalidNumber(this.blockField.getText());
			return;
		}
		// Clamped to 256..8192 bytes: "-5" and "100" become 256, "10000" becomes 8192.
		bytes = Math.max(bytes, 256);
		bytes = Math.min(bytes, 8 * 1024);

		this.monitor.getVirtualFileSystem().setBlockSize(bytes);
	}

	public void applyNewShadow() {
		// the most dangerous operation with most potential of corruption
		if (!isWarningGiven){
			boolean decision = JOptionPane.showConfirmDialog(null,
					"Are you sure you want to change the shadow map number?\n"
					+ "\n"
					+ "This is a dangerous operation, involving possible thread-unsafe\n"
					+ "operations. Although an attempt will be made to safely close open handles,\n"
					+ "changing the shadow map number can lead to memory (i.e. log) corruption.\n"
					+ "Note however that logs (.xes files) stored on the hard drive are safe.\n"
					+ "If you decide to continue, it is best to make sure that no other ProM activity or\n"
					+ "task is running.\n"
					+ "\n"
					+ "If you press OK, this warning will not be given again next time.",
					"Are you sure?", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
			// Cancel or closing the dialog returns without applying anything and leaves the
			// warning pending for next time.
			if (!decision){
				return;
			} else {
				isWarningGiven = true;
			}
		}  
		// The flag is already set here, so an unparsable number after confirming does not bring
		// the warning back.
		int sh;
		try {
			sh = Integer.parseInt(this.shadowField.getText().trim());
		} catch (NumberFormatException e) {
			showInvalidNumber(this.shadowField.getText());
			return;
		}
		// Clamped to 2..32 maps, e.g. "0" becomes 2 and "40" becomes 32.
		sh = Math.max(sh, 2);
		sh = Math.min(sh, 32);

		this.monitor.setShadowMapSize(sh);
	}

	private void showInvalidNumber(String text) {
		JOptionPane.showMessageDialog(this, "\"" + text + "\" is not a valid whole number.",
				"Invalid value", JOptionPane.ERROR_MESSAGE);
	}

	public void refresh() {

		// A reflective reader that cannot read its field yields -1, which is shown as is; the Set
		// handlers do not call this, so after applying, the fields keep the typed text.
		this.swapField.setText("" + this.monitor.getSwapFileSize());
		this.blockField.setText("" + this.monitor.getBlockSize());
		this.shadowField.setText("" + this.monitor.getShadowMapSize());
	}

}
