/*
 * A Swing window that lists the public methods of the MercuryProducts class, builds one text field
 * for each parameter of the chosen method, and invokes it by reflection when Run is pressed. The
 * combo box is filled once when the frame is built. Choosing an entry rebuilds the parameter
 * fields, and Run reads those fields in order, converts them, and shows either the result or an
 * error message in the return panel. Each path loads the reflected class lazily into a shared
 * static field.
 */
package com.melsaro.install.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/***********************************************************************//**
 *<br>
 * Class: Test <br>
 *  	  Simple test class for native methods. Uses reflection
 *<br>
 **************************************************************************/


public class Test extends JFrame implements ApiError {

	/** Screen resolution */
	private Dimension ScreenSize=getToolkit().getScreenSize();
	/**
	 * Set to half the screen in each dimension, so every absolute position below scales with the
	 * screen.
	 */
	private Dimension FrameSize=new Dimension();

	/** Defining GUI elements */
	private JPanel mainPanel,parameterPanel,returnPanel;
	private JButton runButton,exitButton;
	private JComboBox functions;
	JTextField retValue;

	/**
	 * Frame width and height; on a 1920x1080 screen, right=960 and bottom=540.
	 */
	int right,bottom;

	/**
	 * Shared cache of the reflected class, filled on first use by whichever method needs it first.
	 */
	static Class mercuryProductsClass;

	public Test() {
		initComponents();
	}


	public static void main(String[] args) {
		(new Test()).show();
	}

	/** Initialize GUI */
	private void initComponents()
	{
    FrameSize.height=ScreenSize.height/2;
    FrameSize.width=ScreenSize.width/2;

		right=FrameSize.width;
		bottom=FrameSize.height;

    getContentPane().setLayout(new BorderLayout());
    setTitle("JNI dll test");
    addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				exitFrame();
      }
    });

		/** Defining empty panels and border */
		mainPanel=new JPanel(null);
		mainPanel.setBorder(new TitledBorder(new TitledBorder(""),"Function Data",
			TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
			new Font("Dialog", Font.BOLD, 12), new Color(0, 0, 255)));
		// A null layout means each child must be placed with setBounds, as is done below.
		parameterPanel=new JPanel(null);
		parameterPanel.setBorder(new TitledBorder(new TitledBorder(""),"Parameters",
			TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
			new Font("Dialog", Font.BOLD, 12), new Color(0, 0, 255)));
		returnPanel=new JPanel(null);
		returnPanel.setBorder(new TitledBorder(new TitledBorder(""),"Return Value",
			TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
			new Font("Dialog", Font.BOLD, 12), new Color(0, 0, 255)));

		runButton=new JButton("Run");
		exitButton=new JButton("Exit");

		runButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				runFunction(e);
			}
		});

		exitButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				exitFrame();
			}
		});

		retValue=new JTextField();
		returnPanel.add(retValue);
		retValue.setBounds(right/25,bottom/12,(int)(right/2.8),bottom/14);

		mainPanel.add(runButton);
		mainPanel.add(exitButton);

		Dimension size=runButton.getPreferredSize();
		// With a 75x26 preferred size and right=960, bottom=540, Exit sits at x=848 and Run at
		// x=735, both at y=475.
		exitButton.setBounds((int)(right-size.width*1.5),(int)(bottom-size.height*2.5),size.width,size.height);
		runButton.setBounds(right-size.width*3,(int)(bottom-size.height*2.5),size.width,size.height);

		// Choosing an entry calls chooseFunction, which rebuilds the parameter fields for that
		// method.
		functions=fillFunctions();
		functions.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				chooseFunction();
			}
		});
		mainPanel.add(functions);
		functions.setBounds(right/25,right/25,(int)(right/2.3),bottom/14);

		mainPanel.add(parameterPanel);
		parameterPanel.setBounds(right/25,(int)(bottom/6.17),(int)(right/2.3),(int)(bottom/1.6));

		mainPanel.add(returnPanel);
		returnPanel.setBounds((int)(right/1.96),(int)(bottom/6.17),(int)(right/2.3),(int)(bottom/1.6));

		getContentPane().add(mainPanel, BorderLayout.CENTER);
		pack();

    // Offsetting by a quarter of the screen centres the half-screen frame; this overrides the size
    // set by pack.
    setBounds(ScreenSize.width/4,ScreenSize.height/4,right,bottom);
    setResizable(false);

	}

	final void exitFrame()
	{
		System.exit(0);
	}


	private void runFunction(ActionEvent e)
	{
		retValue.setText("");
		TitledBorder border=(TitledBorder)returnPanel.getBorder();
		String temp=new String("");
		String selectedItem=(String)functions.getSelectedItem();
		if(mercuryProductsClass==null) mercuryProductsClass=lookupClass("com.melsaro.install.util.MercuryProducts");
		Method[] methods=mercuryProductsClass.getMethods();

		// Every public method whose name matches is invoked in turn, so for overloads the last
		// one's output stays in the field.
		for(int i=0;i<methods.length;i++)
		{
			if(methods[i].getName().equals(selectedItem))
			{
				try
				{
					Object[] Args=getParameters(methods[i]);
					if(mercuryProductsClass==null) mercuryProductsClass=lookupClass("com.melsaro.install.util.MercuryProducts");
					// The Class object is passed as the receiver; the receiver argument is ignored
					// when the invoked method is static.
					Object ret=methods[i].invoke(mercuryProductsClass,Args);
					// An int[] result becomes space-separated text, so {1,2,3} gives "1 2 3 ".
					if(ret instanceof int[])
					{
						int[] array=(int[])ret;
						for(int j=0;j<array.length;j++)
						{
							Integer t=new Integer(array[j]);
							temp+=t.toString()+" ";
						}
						ret=(Object)temp;
					}
					// Other non-null results are shown through toString, and a null result leaves
					// the field empty.
					if(ret!=null && !(ret instanceof String)) ret=ret.toString();
					retValue.setText((String)ret);
					border.setTitleColor(Color.BLUE);
				}
				catch(InvocationTargetException ex1)
				{
					// The wrapped target exception is unwrapped so the field shows the called
					// method's own message.
					border.setTitleColor(Color.RED);
					retValue.setText(ex1.getTargetException().getMessage());
				}
				catch(Exception ex)
				{
					border.setTitleColor(Color.RED);
					retValue.setText(ex.getMessage());
				}
				finally
				{
					// Moving the caret to 0 keeps the start of long results visible.
					retValue.setCaretPosition(0);
					returnPanel.repaint();
				}
			}
		}
	}

	/* Get the parameters of the selected function */
	private void chooseFunction()
	{
		clearParameters();
		String selectedItem=(String)functions.getSelectedItem();
		if(mercuryProductsClass==null) mercuryProductsClass=lookupClass("com.melsaro.install.util.MercuryProducts");
		Method[] methods=mercuryProductsClass.getMethods();
		for(int i=0;i<methods.length;i++)
		{
			if(methods[i].getName().equals(selectedItem))
			{
				// One empty field is added per parameter in declaration order, and getParameters
				// reads them back in that same order.
				Class[] Args=(methods[i]).getParameterTypes();
				for(int j=0;j<Args.length;j++)
				{
					parameterPanel.add(new JTextField());
				}
			}
		}
		// Fields are stacked bottom/12 apart, so with bottom=540 they sit at y=45, 90, 135.
		Component[] args=parameterPanel.getComponents();
		for(int k=0;k<args.length;k++)
		{
			(args[k]).setBounds(right/25,(bottom/12)+(bottom/12)*k,(int)(right/2.8),bottom/14);
		}
		parameterPanel.repaint();
	}


	private JComboBox fillFunctions()
	{
		JComboBox box = new JComboBox();
		box.setBackground(Color.WHITE);
		box.setMaximumRowCount(30);
		box.addItem("--Choose function--");

		if(mercuryProductsClass==null) mercuryProductsClass=lookupClass("com.melsaro.install.util.MercuryProducts");
		Method[] methods=mercuryProductsClass.getMethods();
		for(int i=0;i<methods.length;i++)
			{
				// Only methods whose declaring class name contains "MercuryProducts" are listed,
				// which drops inherited ones such as toString.
				if((methods[i].getDeclaringClass()).toString().indexOf("MercuryProducts")!=-1)
					box.addItem(methods[i].getName());
			}
		return box;
	}

	private void clearParameters()
	{
		parameterPanel.removeAll();
	}

	private Object[] getParameters(Method method)
	{
		Object[] param = null;
		Class[] Args=method.getParameterTypes();

		Component[] arr=parameterPanel.getComponents();
		param = new Object[arr.length];
		// Parameter i is indexed against field i, so the field count is expected to match the
		// method's parameter count.
		for(int i=0;i<arr.length;i++)
		{
			JTextField text=(JTextField)arr[i];
			param[i]=text.getText();
			// "INSTALL_TIME" becomes 1 and "UNINSTALL_TIME" becomes 0. For a primitive parameter,
			// other text is parsed as an Integer, and non-numeric input throws
			// NumberFormatException, which runFunction shows in red. Any other text is passed on
			// as a String.
			if(param[i].equals("INSTALL_TIME"))
			{
				param[i]=new Integer(1);
			}
			else
				if(param[i].equals("UNINSTALL_TIME"))
				{
					param[i]=new Integer(0);
				}
				else
					if(Args[i].isPrimitive()==true)
					 	param[i]=new Integer(text.getText());

		}
		return param;
	}

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so callers
	 * need no throws clause.
	 */
	private static Class lookupClass(String name) {
                try {
                        return Class.forName(name);
                }
                catch(ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                }
        }
 }
